/*
 * Mutable pair of a token's JSON text and its serial number.
 */
package token;

public class TokenData {
    public String tokenJson;
    public String serialNum;
}

/*
 * Pairs a type number fixed at construction with a user id that can be set later.
 */
package account;

public class UserInfo {
    public final int type;
    public String userId;

    public UserInfo(int type) {
        this.type = type;
    }
}

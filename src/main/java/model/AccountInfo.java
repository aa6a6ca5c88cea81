/*
 * Immutable holder of one account id, fixed in the constructor.
 */
package model;

/**
 * A token row's account: the token's serial number.
 */
public class AccountInfo {
    public final String accountId;

    public AccountInfo(String accountId) {
        this.accountId = accountId;
    }
}

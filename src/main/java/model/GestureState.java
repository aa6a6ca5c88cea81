/*
 * Mutable bag of fields that a screen fills before calling a presenter and reads back in the
 * result callback. Only token starts non-null; every other field begins as null.
 */
package model;

import com.galtenex.vccard.bean.WelneViaResultBean;

import account.UserInfo;
import token.TokenData;

/**
 * What a screen hands to a presenter and gets back with the result.
 */
public class GestureState {
    public UserInfo user;
    public TokenData token = new TokenData();
    public String password;
    public String newPassword;
    public WelneViaResultBean result;
    public String message;
    public String serialNumber;
    public String activationCode;
    public String preActivationToken;
}

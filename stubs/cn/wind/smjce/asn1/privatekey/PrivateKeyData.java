package cn.wind.smjce.asn1.privatekey;

/** Stand-in for the outside parsed private key info; only named, never called. */
public class PrivateKeyData {
}

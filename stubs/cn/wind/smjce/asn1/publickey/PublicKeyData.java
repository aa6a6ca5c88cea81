package cn.wind.smjce.asn1.publickey;

/** Stand-in for the outside parsed public key info; only named, never called. */
public class PublicKeyData {
}

package cn.wind.smjce.jce.interfaces;

/** Stand-in for the outside marker of objects that carry ASN.1 attributes. */
public interface AttributeCarrier {
}

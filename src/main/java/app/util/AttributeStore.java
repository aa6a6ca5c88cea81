/*
 * Keeps ASN.1 attribute values keyed by object identifier, while a vector records each identifier
 * once, in the order put first saw it. Putting an existing key again replaces its value without
 * moving it in that order.
 */
package app.util;

import cn.wind.smjce.jce.interfaces.AttributeCarrier;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

import java.util.Hashtable;
import java.util.Vector;

public class AttributeStore
    implements AttributeCarrier
{
    public Hashtable table;
    public Vector order;

    public AttributeStore()  {
        this.table = new Hashtable();
        this.order = new Vector();
    }

    public void put(
        ASN1ObjectIdentifier   oid,
        ASN1Encodable attr)
    {
        if (table.containsKey(oid))
        {
            table.put(oid, attr);
        }
        else
        {
            table.put(oid, attr);
            order.addElement(oid);
        }
    }

}

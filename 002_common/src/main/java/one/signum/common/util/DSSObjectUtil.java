/*
 * Moves serializable objects through text by Java-serializing them and wrapping the bytes as
 * Base64 through Base64Util.
 */
package one.signum.common.util;

import java.io.Serializable;

import org.apache.commons.lang.SerializationUtils;

public class DSSObjectUtil {

    /**
     * Callers must cast the result to the type that encode received.
     */
    public static Object decode(String data) {
        return SerializationUtils.deserialize(Base64Util.decode(data));
    }

    public static <T extends Serializable> String encode(T pojo) {
        return Base64Util.encode(SerializationUtils.serialize(pojo));
    }
}

package one.signum.common.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PropertyConfigLoader {

    private static final Logger LOG = Logger.getLogger(PropertyConfigLoader.class.getName());

    /**
     * Configuraciones mínimas para el funcionamiento
     * del microservicio.
     * Se puede setear vía JVM Properties o ENV Properties.
     */
    public static enum Properties {

        SO_LOTL_CODE("one.signum.lotl.code", "SO"),
        SO_LOTL_URL("one.signum.lotl.url", "https://lotl.example/lotl.xml"),
        HSM_CERT_SUBJECT_DN("one.signum.hsm.cert-subject-dn", "CN=configurar"),
        HSM_PKCS11_LIB("one.signum.hsm.pkcs11-library", "/usr/safenet/lunaclient/lib/libCryptoki2_64.so"),
        HSM_PASSWORD("one.signum.hsm.password", "configurar"),
        HSM_SLOT("one.signum.hsm.slot", "0"),
        AWS_HSM_HANDLE("one.signum.aws.hsm.handle", "0"),
        TSA_URL("one.signum.tsa.url", "http://tsa.sinpe.fi.cr/tsaHttp/");
        private String key;
        private String def;

        private Properties(String key, String def) {
            this.key = key;
            this.def = def;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getDef() {
            return def;
        }

        public void setDef(String def) {
            this.def = def;
        }

    }

    public static String getPropertyOrEnv(Properties p) {
        // PRIMERO SE OBTIENE DE JVM PROPERTIES
        String value = System.getProperty(p.getKey());
        LOG.log(Level.INFO, "Obteniendo [{0}] desde JVM Properties... obtuvo [{1}]", new Object[]{p.getKey(), loggable(p, value)});

        // SI NO ENCUENTRA NADA DE JVM PROPERTIES SE OBTIENE DE ENV
        if (value == null || value.isEmpty()) {
            value = System.getenv(p.getKey());
            LOG.log(Level.INFO, "Obteniendo [{0}] desde Environment... obtuvo [{1}]", new Object[]{p.getKey(), loggable(p, value)});
        }

        // SI NO ENCUENTRA NADA DE ENV SE EXTRAE DEL DEFAULT
        if (value == null || value.isEmpty()) {
            value = p.getDef();
            LOG.log(Level.WARNING, "Cargando [{0}] desde el DEFAULT... obtuvo [{1}]", new Object[]{p.getKey(), loggable(p, value)});
        }

        return value;
    }

    // NO SE REGISTRA EN EL LOG EL VALOR DE LA CONTRASEÑA DEL HSM
    private static String loggable(Properties p, String value) {
        return p == Properties.HSM_PASSWORD && value != null ? "****" : value;
    }
}

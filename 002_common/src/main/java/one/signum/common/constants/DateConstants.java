package one.signum.common.constants;

public interface DateConstants {
    
    /** RFC 3339 formatted date time */
    public static final String RFC3339_DATE_TIME = "yyyy-MM-dd'T'HH:mm:ssXXX";
    
    /** PDF formatted date time */
    public static final String PDF_DATE_TIME = "yyyy-MM-dd HH:mm:ssZ";
    
}

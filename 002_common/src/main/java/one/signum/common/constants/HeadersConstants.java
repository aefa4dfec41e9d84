package one.signum.common.constants;

public interface HeadersConstants {

    /** Error header. Provides additional information about errors happened on request processing. */
    public static final String ERROR_HEADER_NAME = "X-Error-Cause";

    /** Content range header. */
    public static final String CONTENT_RANGE_HEADER_NAME = "Content-Range";

    /** Accept range header. */
    public static final String ACCEPT_RANGE_HEADER_NAME = "Accept-Ranges";
    
}

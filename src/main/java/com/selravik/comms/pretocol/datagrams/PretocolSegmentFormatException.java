package com.selravik.comms.pretocol.datagrams;

/**
 * Esta clase almacena las excepciones de formato lanzadas por la clase PretocolSegment
 * 
 * @see PretocolSegment
 *
 */
public class PretocolSegmentFormatException extends Exception {
	
	/**
	 * A checked exception, so callers building a segment from raw bytes must handle a malformed
	 * frame. The fixed serial id keeps serialized forms compatible.
	 */
	private static final long serialVersionUID = 2408935704520076703L;

	/**
	 * Constructor base
	 */
	public PretocolSegmentFormatException() {
		super();        
	}    
	
	/**
	 * Constructor mensaje-causa.
	 * 
	 * @param message
	 *            Informacion al usuario
	 * @param cause
	 *            causa.
	 */
	public PretocolSegmentFormatException(String message, Throwable cause) {
        super(message, cause);
    }
	
	/**
	 * Constructor con mensaje
	 * 
	 * @param message
	 *            informacion al usuario
	 */
    public PretocolSegmentFormatException(String message) {
        super(message);
    }
    
    /**
     * Constructor con cause.
     * 
     * @param cause
     *            objeto causa.
     */
    public PretocolSegmentFormatException(Throwable cause) {
        super(cause);
    }
}

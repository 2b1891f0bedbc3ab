package app.errors;


/**
 * PositionException class.<br>
 * <B><U>Description:</U></B><BR>
 * An exception whose message carries the detail text and,
 * when one is given, the position it was raised at.
 *
 */
public final class PositionException
    extends Exception
{
    /**
     * The nested exception. It is never assigned, so it stays null.
     */
    private Throwable cause = null;

    /**
     * Constructs a PositionException.
     *
     * @param detail
     * @param position
     * @param cause not used
     */
    public PositionException(String detail, ParsePosition position, Throwable cause)
    {
        // The message is the detail plus a space, then the position in parentheses plus a space;
        // either part is left out when null, so both null gives an empty message.
        super
        (
            (detail==null?"":(detail+" ")) +
            ((position==null)?"":("("+"position:"+position.getPosition()+") ")) +
            ""
        );
    }

    /**
     * Prints this PositionException and its backtrace. When a nested
     * exception is set, the message is logged and the nested stack
     * trace is printed instead.
     */
    public final void printStackTrace()
    {
        // The cause field is never assigned, so this branch always runs and the plain stack trace
        // is printed.
        if (this.cause == null)
        {
            super.printStackTrace();
        }
        else
        {
            synchronized (System.err)
            {
                a.a.e.c.a(super.getMessage() + "; nested exception is:", null);
                this.cause.printStackTrace();
            }
        }
    }
}

package core2.maz.com.core2.features.support.model;

/**
 * What a help form sends: the subject, the user's message and up to two question and answer
 * pairs (an empty second header leaves the second pair out of the email).
 */
public class EmailData {

    private final String subject;
    private final String message;
    private final String type1Header;
    private final String type1Message;
    private final String type2Header;
    private final String type2Message;

    public EmailData(String subject, String message, String type1Header, String type1Message,
                     String type2Header, String type2Message) {
        this.subject = subject;
        this.message = message;
        this.type1Header = type1Header;
        this.type1Message = type1Message;
        this.type2Header = type2Header;
        this.type2Message = type2Message;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getType1Header() {
        return type1Header;
    }

    public String getType1Message() {
        return type1Message;
    }

    public String getType2Header() {
        return type2Header;
    }

    public String getType2Message() {
        return type2Message;
    }
}

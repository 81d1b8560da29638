// Stand-in for ML Kit's Barcode.Email.
package mail;

public final class Email {
    public final int type;
    public final String address;
    public final String subject;
    public final String body;

    public Email(int type, String address, String subject, String body) {
        this.type = type;
        this.address = address;
        this.subject = subject;
        this.body = body;
    }
}

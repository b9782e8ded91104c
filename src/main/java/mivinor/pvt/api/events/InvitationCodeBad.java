/*
 * Event object pairing an InvitationCode with a caller-supplied tag string; the constructor sets
 * both.
 */
package mivinor.pvt.api.events;

import mivinor.pvt.utils.invitationcode.InvitationCode;

public class InvitationCodeBad
{
    public InvitationCode code;
    public String tag;

    public InvitationCodeBad(InvitationCode code, String tag) {
        this.code = code;
        this.tag = tag;
    }
}

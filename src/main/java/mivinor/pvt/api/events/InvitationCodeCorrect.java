/*
 * Event object carrying an InvitationCode, a conference id and a caller-supplied tag string, all
 * set by the constructor.
 */
package mivinor.pvt.api.events;

import mivinor.pvt.utils.invitationcode.InvitationCode;

public class InvitationCodeCorrect
{
    public InvitationCode code;
    public String confId;
    public String tag;

    public InvitationCodeCorrect(InvitationCode code, String confId, String tag) {
        this.code = code;
        this.confId = confId;
        this.tag = tag;
    }
}

/*
 * Pairs a conference id with an invitation code type, with no logic of its own.
 */
package mivinor.pvt.api.data;

import mivinor.pvt.utils.invitationcode.InvitationCode;

public class CodeCheckResult {

    public String conferenceId;
    public InvitationCode.Type type;

}

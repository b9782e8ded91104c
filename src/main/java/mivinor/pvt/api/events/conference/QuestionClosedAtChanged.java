/*
 * Event carrying a session id and a question id, both package-private fields.
 */
package mivinor.pvt.api.events.conference;

public class QuestionClosedAtChanged {

	int sessionId;
	int questionId;
	
	public QuestionClosedAtChanged(int sessionId, int questionId) {
		this.sessionId = sessionId;
		this.questionId = questionId;
	}
	
}

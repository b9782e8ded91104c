/*
 * A single answer to a question, recording the question id, the chosen letters, a local timestamp
 * and an uploaded flag. isValidForQuestion checks the vote against a Question, as
 * VoteCacheData.normalize does.
 */
package mivinor.pvt.api.data.votes;

import android.text.TextUtils;

import mivinor.pvt.api.data.conference.Question;
import mivinor.pvt.utils.Dates;

import org.joda.time.DateTime;

public class Vote {

	public int questionId;
	public String letters;
	public DateTime localTime;
	public boolean uploaded;
	
	public Vote() {
	}
	
	/**
	 * Stamps the vote with Dates.utcNow() and marks it as not yet uploaded.
	 */
	public Vote(int questionId, String letters) {
		this.questionId = questionId;
		this.letters = letters;
		this.localTime = Dates.utcNow();
		this.uploaded = false;
	}

	public boolean isValidForQuestion(Question question) {
		if (question == null || questionId != question.id || TextUtils.isEmpty(letters)) {
			return false;
		}
		if (question.answerType != Question.AnswerType.TEXT) {
			// Text questions skip the letter checks. MULTIPLE accepts any number of letters, as
			// long as each is a key of answerByLetter. Other non-text types need exactly one
			// letter, so "AB" fails.
			if (question.answerType == Question.AnswerType.MULTIPLE || letters.length() == 1) {
				for (int i = 0; i < letters.length(); i++) {
					if (!question.answerByLetter.containsKey(letters.charAt(i))) {
						return false;
					}
				}
			}
			else {
				return false;
			}
		}
		if (question.closedAt != null && question.closedAt.isBefore(localTime)) {
			// Votes cast after the question was closed are not valid.
			return false;
		}
		return true;
	}
}

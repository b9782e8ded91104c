/*
 * Caches votes keyed by question id, plus session pins, tagged with the ecToken current when the
 * object is built. normalize drops every vote that no longer fits the given conference.
 */
package mivinor.pvt.api.data.votes;

import mivinor.pvt.App;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Question;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VoteCacheData {
	
	public String cacheOwner = App.getStatusCache().memory.ecToken;
	public HashMap<Integer, Vote> votes = new HashMap<>();
	public HashMap<Integer, Integer> sessionPins = new HashMap<>();
	
	public void normalize(Conference conf) {
		// Removal goes through the iterator, so the map can shrink during the loop without a
		// ConcurrentModificationException.
		Iterator<Map.Entry<Integer, Vote>> iter = votes.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, Vote> entry = iter.next();
			// A null key is removed here first, so unboxing it in the comparison below cannot
			// throw.
			if (entry.getKey() == null || entry.getValue() == null) {
				// Remove invalid votes
				iter.remove();
			}
			else {
				Vote vote = entry.getValue();
				if (vote.questionId != entry.getKey()) {
					// Remove votes where questionId does not match.
					iter.remove();
				}
				else {
					// If null comes back for an unknown id, isValidForQuestion returns false and
					// the vote is dropped.
					Question question = conf.findQuestion(vote.questionId);
					if (!vote.isValidForQuestion(question)) {
						// Remove votes that are not valid for their question
						iter.remove();
					}
				}
			}
		}
	}

}

package mivinor.pvt.api.events;

/**
 * Event with no payload, posted as a signal only.
 */
public class AskSpeakerAdded {
	// A new question for a speaker has been added.
}

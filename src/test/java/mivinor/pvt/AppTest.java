/*
 * Checks that the app points at the local test server, and that an event loaded through the server
 * test base is read back by a newly made ConferenceCache with the same id, the same day count and
 * equal content.
 */
package mivinor.pvt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import mivinor.pvt.api.cache.ConferenceCache;
import mivinor.pvt.api.data.conference.Conference;

import org.junit.Test;

public class AppTest extends ServerTestBase {

    @Test
    public void applicationStartsAndConferenceCacheSurvivesReload() throws Exception {
        assertTrue(App.SERVER_URLS[0].startsWith("http://127.0.0.1:"));
        Conference conf = loadEvent("spring", null);
        assertTrue(conf.isValid());

        Conference reloaded = new ConferenceCache().memory;
        assertEquals("spring", reloaded.id);
        assertEquals(conf.days.size(), reloaded.days.size());
        assertEquals(conf, reloaded);
    }
}

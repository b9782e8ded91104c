/*
 * Root model of one conference, holding its info, schedule, people, sponsors, media and feature
 * settings. normalize() is the central step: it replaces missing values with defaults, drops
 * entries that fail their own isValid, sorts lists and builds the transient lookup maps that the
 * find methods and child objects read. The order of steps matters because children look back into
 * this object: audio reads roomById and interest points read interestPointGroupById, so those maps
 * are filled first. The constructor runs normalize on an empty object, so values assigned later
 * are not indexed until normalize is called again.
 */
package mivinor.pvt.api.data.conference;

import android.text.TextUtils;

import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.surveys.Survey;
import mivinor.pvt.utils.Dates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

public class Conference {
    public String id;

    public long modifiedMicros;

    // conference-info
    public String title;
    public String shortTitle;
    public String location;
    public int adminPin;
    public LocalDate startDate;
    public LocalDate endDate;
    public LocalDate archiveDate;
    public TimeZone timezone;
    public boolean enableLockdown;
    public String lockdownText;
    public String internetUrl;
    public String surveyUrl;
    public String livefeedUrl;
    public List<Day> days;
    public List<Room> rooms;
    public List<User> users;
    public List<SponsorGroup> sponsorgroups;
    public Assets assets;
    public List<Survey> surveys;
    public List<AlertMessage> alerts;
    public List<LibraryFolder> filelibrary;
    public Audio audio;
    public List<FeatureData> features;
    public ConfSteps steps;
    public List<InterestPointGroup> interestpointgroups;
    public List<InterestPoint> interestpoints;
    public Twitter twitter;

    // data from normalize()
    public transient Map<Integer, User> userById;
    /**
     * Filled only by normalize(), so lookups through these maps see the data as of the last call.
     */
    public transient Map<Integer, Room> roomById;
    public transient Map<Integer,Session> sessionById;
    public transient Map<String,FeatureData> featureByName;
    public transient Map<Integer,InterestPoint> interestPointById;
    public transient Map<Integer,InterestPointGroup> interestPointGroupById;
    public transient Map<Integer,Question> questionById;

    /**
     * Running normalize here gives a new instance empty lists and maps instead of nulls, plus
     * default child objects such as steps and twitter.
     */
    public Conference() {
        normalize();
    }

    /**
     * Only the id is checked. normalize turns a null id into an empty string, which fails here.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(id);
    }

    public void normalize() {
        id = (id == null) ? "" : id;

        title = (title == null) ? "" : title;
        shortTitle = (shortTitle == null) ? "" : shortTitle;
        location = (location == null) ? "" : location;
        // A negative pin becomes 0, while zero and positive values pass unchanged.
        adminPin = (adminPin < 0) ? 0 : adminPin;
        // A missing date defaults to the current date from Joda's new LocalDate(), which uses the
        // default zone and not the conference time zone.
        startDate = (startDate == null) ? new LocalDate() : startDate;
        endDate = (endDate == null) ? new LocalDate() : endDate;
        // An archive date is kept only when it is strictly after endDate. With endDate on the
        // 10th, an archive date of the 10th or earlier is cleared and expired() then always
        // returns false, while the 11th is kept.
        if (archiveDate != null) {
            if (!archiveDate.isAfter(endDate)) {
                archiveDate = null;
            }
        }
        if (timezone == null) {
            timezone = new TimeZone();
        }
        timezone.normalize();
        // Each feature is keyed by its name, and a repeated name keeps the last entry.
        // featureTitle and featureEnabled look entries up by lowercase enum name.
        features = (features == null) ? new ArrayList<FeatureData>() : features;
        featureByName = new HashMap<>();
        for (final FeatureData featureData : features) {
            featureData.normalize();
            featureByName.put(featureData.name, featureData);
        }

        lockdownText = (lockdownText == null) ? "" : lockdownText;
        internetUrl = (internetUrl == null) ? "" : internetUrl;
        surveyUrl = (surveyUrl == null) ? "" : surveyUrl;
        livefeedUrl = (livefeedUrl == null) ? "" : livefeedUrl;

        users = (users == null) ? new ArrayList<User>() : users;
        userById = new HashMap<>();
        // Invalid users are removed through the iterator while valid ones are indexed, so userById
        // never holds a removed user. A repeated id leaves the later user in the map.
        final Iterator<User> userIter = users.iterator();
        while (userIter.hasNext()) {
            final User user = userIter.next();
            user.normalize();
            if (!user.isValid()) {
                userIter.remove();
            } else {
                userById.put(user.id, user);
            }
        }
        // Sorting happens after indexing, and the map does not depend on list order.
        Collections.sort(users, new User.BySortKey());

        sponsorgroups = (sponsorgroups == null) ? new ArrayList<SponsorGroup>() : sponsorgroups;
        final Iterator<SponsorGroup> iter = sponsorgroups.iterator();
        while (iter.hasNext()) {
            final SponsorGroup sponsorgroup = iter.next();
            sponsorgroup.normalize();
            if (!sponsorgroup.isValid()) {
                iter.remove();
            }
        }
        Collections.sort(sponsorgroups, new SponsorGroup.ByOrder());

        // Days get no validity filter. Each is normalized with this conference, which sorts its
        // sessions, and the days are then ordered by date.
        days = (days == null) ? new ArrayList<Day>() : days;
        for (final Day day : days) {
            day.normalize(this);
        }
        Collections.sort(days, new Day.ByDate());

        rooms = (rooms == null) ? new ArrayList<Room>() : rooms;
        roomById = new HashMap<>();
        for (final Room room : rooms) {
            room.normalize();
            roomById.put(room.id, room);
        }
        Collections.sort(rooms, new Room.ByName());

        // Sessions and questions are indexed only after every day is normalized, walking the days
        // in date order. A repeated id keeps the last one met.
        sessionById = new HashMap<>();
        questionById = new HashMap<>();
        for (final Day day : days) {
            for (final Session session : day.sessions) {
                sessionById.put(session.id, session);

                for (final Question question : session.questions) {
                    questionById.put(question.id, question);
                }
            }
        }

        if (assets == null) {
            assets = new Assets();
        }
        assets.normalize();

        surveys = (surveys == null) ? new ArrayList<Survey>() : surveys;
        final Iterator<Survey> surveyIter = surveys.iterator();
        while (surveyIter.hasNext()) {
            final Survey survey = surveyIter.next();
            survey.normalize();
            if (!survey.isValid()) {
                surveyIter.remove();
            }
        }
        Collections.sort(surveys, new Survey.ById());

        alerts = (alerts == null) ? new ArrayList<AlertMessage>() : alerts;
        final Iterator<AlertMessage> alertIter = alerts.iterator();
        while (alertIter.hasNext()) {
            final AlertMessage alert = alertIter.next();
            alert.normalize();
            if (!alert.isValid()) {
                alertIter.remove();
            }
        }
        Collections.sort(alerts, new AlertMessage.ByExpires());

        filelibrary = (filelibrary == null) ? new ArrayList<LibraryFolder>() : filelibrary;
        final Iterator<LibraryFolder> folderIter = filelibrary.iterator();
        while (folderIter.hasNext()) {
            final LibraryFolder folder = folderIter.next();
            folder.normalize();
            if (!folder.isValid()) {
                folderIter.remove();
            }
        }
        Collections.sort(filelibrary, new LibraryFolder.ByName());

        // Audio is optional: a missing block stays null and one that fails validation is set to
        // null, so callers must check for null. This runs after roomById is built because channel
        // normalization and room grouping read that map.
        if (audio != null) {
            audio.normalize(this);
            if (!audio.isValid()) {
                audio = null;
            }
        }

        // Groups are indexed before points are normalized because each point resolves its group
        // through interestPointGroupById. Swapping these blocks would make points look up groups
        // in a stale or missing map.
        interestpointgroups = (interestpointgroups == null) ? new ArrayList<InterestPointGroup>() : interestpointgroups;
        interestPointGroupById = new HashMap<>();
        final Iterator<InterestPointGroup> groupIter = interestpointgroups.iterator();
        while (groupIter.hasNext()) {
            final InterestPointGroup group = groupIter.next();
            group.normalize();
            if (!group.isValid()) {
                groupIter.remove();
            } else {
                interestPointGroupById.put(group.id, group);
            }
        }
        Collections.sort(interestpointgroups, new InterestPointGroup.ByOrder());

        interestpoints = (interestpoints == null) ? new ArrayList<InterestPoint>() : interestpoints;
        interestPointById = new HashMap<>();
        final Iterator<InterestPoint> pointIter = interestpoints.iterator();
        while (pointIter.hasNext()) {
            final InterestPoint point = pointIter.next();
            point.normalize(this);
            if (!point.isValid()) {
                pointIter.remove();
            } else {
                interestPointById.put(point.id, point);
            }
        }
        Collections.sort(interestpoints, new InterestPoint.ByGroupAndOrder());

        twitter = (twitter == null) ? new Twitter() : twitter;
        twitter.normalize();

        // Steps are normalized last and always exist afterwards, so nextActivePeriod can be called
        // on them without a null check.
        steps = (steps == null) ? new ConfSteps() : steps;
        steps.normalize(this);
    }

    /**
     * Falls back to UTC when there is no TimeZone object or it yields no Joda zone.
     */
    public DateTimeZone getJodaZone() {
        DateTimeZone zone = null;
        if (timezone != null) {
            zone = timezone.getJodaZone();
        }
        if (zone == null) {
            zone = DateTimeZone.UTC;
        }
        return zone;
    }

    /**
     * Searches every group's sponsors in order. The inner break leaves only one group, so the
     * outer check is what stops the scan at the first match. Returns null when no sponsor has the
     * id.
     */
    public Sponsor findSponsor(int sponsorId)
    {
        Sponsor result = null;
        for (final SponsorGroup group : sponsorgroups) {
            for (final Sponsor sponsor : group.sponsors) {
                if (sponsor.id == sponsorId) {
                    result = sponsor;
                    break;
                }
            }
            if (result != null) {
                break;
            }
        }
        return result;
    }

    /**
     * Returns the first day whose date equals today as Dates.localDateNowWithZone reports it, or
     * null on any date outside the conference days.
     */
    public Day getToday() {
        Day result = null;
        for (final Day day : days) {
            if (day.isToday()) {
                result = day;
                break;
            }
        }
        return result;
    }

    /**
     * Reads the map built in normalize, so a session added since the last normalize is not found.
     */
    public Session findSession(int sessionId) {
        return sessionById.get(sessionId);
    }

    public Question findQuestion(int questionId) {
        return questionById.get(questionId);
    }

    public LibraryFolder findLibraryFolder(int folderId) {
        LibraryFolder result = null;
        for (final LibraryFolder folder : filelibrary) {
            if (folder.id == folderId) {
                result = folder;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the first folder in sorted order for which isMaps() is true, or null.
     */
    public LibraryFolder findLibraryFolderMaps() {
        LibraryFolder result = null;
        for (final LibraryFolder folder : filelibrary) {
            if (folder.isMaps()) {
                result = folder;
                break;
            }
        }
        return result;
    }

    /**
     * True on and after the archive date. It is always false when there is no archive date,
     * including when normalize cleared it.
     */
    public boolean expired() {
        final LocalDate today = Dates.localDateNowWithZone();
        return archiveDate != null && (today.equals(archiveDate) || today.isAfter(archiveDate));
    }

    /**
     * Looks up the lowercase enum name, so a constant FOO_BAR matches FeatureData named "foo_bar".
     * Without a match the lowercase name itself is returned, and a null feature gives the text
     * "null".
     */
    public String featureTitle(Feature feature) {
        String result;
        if (feature != null) {
            result = feature.name().toLowerCase();
            final FeatureData fdata = featureByName.get(result);
            if (fdata != null) {
                result = fdata.title;
            }
        } else {
            result = "null";
        }
        return result;
    }

    /**
     * A feature missing from the list counts as disabled, and so does a null feature.
     */
    public boolean featureEnabled(Feature feature) {
        boolean result = false;
        if (feature != null) {
            final FeatureData fdata = featureByName.get(feature.name().toLowerCase());
            result = (fdata != null && fdata.enabled);
        }
        return result;
    }

    @Override
    public String toString() {
        return String.format("%s (%s)", id, title);
    }

    /**
     * Covers the serialized fields except the interest point lists and groups, and leaves out the
     * transient maps; equals compares the same set.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(id)
                .append(modifiedMicros)
                .append(title)
                .append(shortTitle)
                .append(location)
                .append(adminPin)
                .append(startDate)
                .append(endDate)
                .append(archiveDate)
                .append(timezone)
                .append(enableLockdown)
                .append(lockdownText)
                .append(internetUrl)
                .append(surveyUrl)
                .append(livefeedUrl)
                .append(days)
                .append(rooms)
                .append(users)
                .append(sponsorgroups)
                .append(assets)
                .append(surveys)
                .append(alerts)
                .append(filelibrary)
                .append(audio)
                .append(features)
                .append(twitter)
                .append(steps)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null) {
            if (obj == this) {
                result = true;
            } else if (obj.getClass() == this.getClass()) {
                final Conference o = (Conference)obj;
                result = new EqualsBuilder()
                        .append(this.id, o.id)
                        .append(this.modifiedMicros, o.modifiedMicros)
                        .append(this.title, o.title)
                        .append(this.shortTitle, o.shortTitle)
                        .append(this.location, o.location)
                        .append(this.adminPin, o.adminPin)
                        .append(this.startDate, o.startDate)
                        .append(this.endDate, o.endDate)
                        .append(this.archiveDate, o.archiveDate)
                        .append(this.timezone, o.timezone)
                        .append(this.enableLockdown, o.enableLockdown)
                        .append(this.lockdownText, o.lockdownText)
                        .append(this.internetUrl, o.internetUrl)
                        .append(this.surveyUrl, o.surveyUrl)
                        .append(this.livefeedUrl, o.livefeedUrl)
                        .append(this.days, o.days)
                        .append(this.rooms, o.rooms)
                        .append(this.users, o.users)
                        .append(this.sponsorgroups, o.sponsorgroups)
                        .append(this.assets, o.assets)
                        .append(this.surveys, o.surveys)
                        .append(this.alerts, o.alerts)
                        .append(this.filelibrary, o.filelibrary)
                        .append(this.audio, o.audio)
                        .append(this.features, o.features)
                        .append(this.twitter, o.twitter)
                        .append(this.steps, o.steps)
                        .isEquals();
            }
        }
        return result;
    }
}

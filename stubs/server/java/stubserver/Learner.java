// Stand-in for the WordTutor app's backend server (not the real one), written for local runs and
// tests. What the stand-in keeps per user in memory, and the figures computed from it.
package stubserver;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class Learner {

    /** One answer from 56000402: recite answers carry word type 0/1, exercise answers 2/3/4. */
    static final class Answer {
        final LocalDate date;
        final int wordId, type;

        Answer(LocalDate date, int wordId, int type) {
            this.date = date;
            this.wordId = wordId;
            this.type = type;
        }
    }

    final long id;
    /** Null until login hands one out, and again after invalidateToken. */
    String token;
    String nickname, portrait;
    /** The textbook being learnt; 0 until 56000306 picks one. */
    int textbookId;
    final Set<Integer> addedTextbooks = new LinkedHashSet<>();
    /** The unit last opened for reciting or exercises. */
    int lastUnitId;

    final List<Answer> answers = new ArrayList<>();
    /** Latest recite answer per word id. */
    final Map<Integer, Boolean> reciteRight = new HashMap<>();
    /** Latest exercise answer per "wordId:type". */
    final Map<String, Boolean> exerciseRight = new HashMap<>();
    final Set<LocalDate> studyDays = new TreeSet<>();
    final Map<LocalDate, Long> timeByDay = new HashMap<>();
    final Map<Integer, Set<LocalDate>> unitDays = new HashMap<>();
    final Set<Integer> passedUnits = new HashSet<>();

    Learner(long id) {
        this.id = id;
    }

    void answer(LocalDate day, Content.Word word, int type, boolean right) {
        answers.add(new Answer(day, word.id, type));
        if (type >= 2) {
            exerciseRight.put(word.id + ":" + type, right);
        } else {
            reciteRight.put(word.id, right);
        }
        studied(day, word.unit.id, 0);
    }

    void studied(LocalDate day, int unitId, long millis) {
        studyDays.add(day);
        Set<LocalDate> days = unitDays.get(unitId);
        if (days == null) {
            days = new HashSet<>();
            unitDays.put(unitId, days);
        }
        days.add(day);
        Long before = timeByDay.get(day);
        timeByDay.put(day, (before == null ? 0L : before) + Math.max(0L, millis));
    }

    /** Words of these units whose latest recite answer was right. */
    int learnedWords(List<Content.Unit> units) {
        int n = 0;
        for (Content.Unit unit : units) {
            for (Content.Word word : unit.words) {
                n += Boolean.TRUE.equals(reciteRight.get(word.id)) ? 1 : 0;
            }
        }
        return n;
    }

    /** pointPerRight for each exercise of these units whose latest answer was right. */
    int points(List<Content.Unit> units, int pointPerRight) {
        int n = 0;
        for (Content.Unit unit : units) {
            for (Content.Exercise exercise : unit.exercises) {
                n += Boolean.TRUE.equals(exerciseRight.get(exercise.target.id + ":" + exercise.type)) ? pointPerRight : 0;
            }
        }
        return n;
    }

    /** Distinct words answered today with a recite type: type 0 counts as new, others as review. */
    int todayWords(LocalDate today, boolean fresh) {
        Set<Integer> ids = new HashSet<>();
        for (Answer a : answers) {
            if (a.date.equals(today) && a.type < 2 && (a.type == 0) == fresh) {
                ids.add(a.wordId);
            }
        }
        return ids.size();
    }

    int todayExercises(LocalDate today) {
        int n = 0;
        for (Answer a : answers) {
            if (a.date.equals(today) && a.type >= 2) {
                n++;
            }
        }
        return n;
    }

    long time(LocalDate day) {
        Long t = timeByDay.get(day);
        return t == null ? 0L : t;
    }

    /** This month's study days as "yyyyMMdd", comma separated (the app reads the last two digits). */
    String monthDays(LocalDate today) {
        YearMonth month = YearMonth.from(today);
        StringBuilder sb = new StringBuilder();
        for (LocalDate day : studyDays) {
            if (YearMonth.from(day).equals(month)) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(day.format(DateTimeFormatter.BASIC_ISO_DATE));
            }
        }
        return sb.toString();
    }
}

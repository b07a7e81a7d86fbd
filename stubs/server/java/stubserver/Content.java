// Stand-in for the WordTutor app's backend server (not the real one), written for local runs and
// tests. The course content read from data.json (textbooks, units, words, exercises, settings).
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Content {

    static final class Update {
        String latestVersion, desc, url;
        boolean forced, maintenance;
    }

    /** String.format patterns of the share texts, given days, words and points. */
    static final class Share {
        String title, des, weibo;
    }

    /** An example case of a word; type 0 is from the textbook, others are extra examples. */
    static final class Example {
        int id, type;
        String key, chinese, audio;
    }

    /** chinese and phrase join several entries with "$$$"; type 0 is a new word, others review. */
    static final class Word {
        int id, type;
        String key, phonogram, chinese, phrase, picture, audio;
        /** The four picture choices of a recite question, one of them equal to picture. */
        List<String> choices = new ArrayList<>();
        List<Example> cases = new ArrayList<>();
        transient Unit unit;

        /** The first of the meanings joined by "$$$". */
        String firstChinese() {
            int cut = chinese.indexOf("$$$");
            return cut < 0 ? chinese : chinese.substring(0, cut);
        }
    }

    /** An exercise on one of the unit's words: type 2 word, 3 Chinese, 4 listening. */
    static final class Exercise {
        String word;
        int type;
        transient Word target;
    }

    static final class Unit {
        int id, rank;
        String name;
        List<Word> words = new ArrayList<>();
        List<Exercise> exercises = new ArrayList<>();
        transient Textbook textbook;
    }

    static final class Textbook {
        int id;
        String name, type;
        List<Unit> units = new ArrayList<>();

        int wordCount() {
            int n = 0;
            for (Unit unit : units) {
                n += unit.words.size();
            }
            return n;
        }
    }

    Update update;
    Share share;
    /** Image file names of the splash, the course cards' background and the default portrait. */
    String splash, courseBg, portrait;
    /** Points per right exercise, percent of a unit's points that passes it, target study days. */
    int pointPerRight, passPercent, unitDays;
    List<Textbook> textbooks = new ArrayList<>();

    private transient Map<Integer, Textbook> textbookById;
    private transient Map<Integer, Unit> unitById;
    private transient Map<Integer, Word> wordById;
    /** Every image and audio file name handed out, the only ones the server serves. */
    transient Set<String> images;
    transient Set<String> audios;

    static Content load() {
        InputStream in = Content.class.getResourceAsStream("/stubserver/data.json");
        if (in == null) {
            throw new IllegalStateException("/stubserver/data.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Content content = new Gson().fromJson(reader, Content.class);
            content.index();
            return content;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read data.json", e);
        }
    }

    private void index() {
        textbookById = new LinkedHashMap<>();
        unitById = new LinkedHashMap<>();
        wordById = new LinkedHashMap<>();
        images = new LinkedHashSet<>();
        audios = new LinkedHashSet<>();
        images.add(splash);
        images.add(courseBg);
        images.add(portrait);
        for (Textbook book : textbooks) {
            textbookById.put(book.id, book);
            for (Unit unit : book.units) {
                unit.textbook = book;
                unitById.put(unit.id, unit);
                Map<String, Word> byKey = new LinkedHashMap<>();
                for (Word word : unit.words) {
                    word.unit = unit;
                    wordById.put(word.id, word);
                    byKey.put(word.key, word);
                    images.add(word.picture);
                    images.addAll(word.choices);
                    audios.add(word.audio);
                    for (Example example : word.cases) {
                        audios.add(example.audio);
                    }
                }
                for (Exercise exercise : unit.exercises) {
                    exercise.target = byKey.get(exercise.word);
                    if (exercise.target == null) {
                        throw new IllegalStateException("exercise word not in unit " + unit.id + ": " + exercise.word);
                    }
                }
            }
        }
    }

    Textbook textbook(int id) {
        return textbookById.get(id);
    }

    Unit unit(int id) {
        return unitById.get(id);
    }

    Word word(int id) {
        return wordById.get(id);
    }

    List<Unit> units() {
        return new ArrayList<>(unitById.values());
    }
}

package com.ixlatra.pashtoenglishtranslator.model;

/** One question of a test or game: the asked word, the given answer and whether it was right. */
public class TestItem {
    public Word question;
    /**
     * For a choice test with nothing checked, an empty Word with id 0.
     */
    public Word answer;
    public boolean isCorrect;
    /** 1 = choice test, 2 = writing test, 3 = image tests. */
    public int testType;
}

package com.ixlatra.pashtoenglishtranslator.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One row of the word table: a term and its definition in a lesson. Parcelable, because screens
 * keep their word lists in saved-state bundles.
 */
public class Word implements Parcelable {
    public int id;
    /** 0 while the word is not saved yet. */
    public int lessonId;
    public String text;
    public String definition;
    /** Language code of the term (column from_language). */
    public String languageId;
    /** Language code of the definition (column to_language). */
    public String toLanguage;
    public String pronunciation;
    /** Image file name under the app's files directory (column image_uri). */
    public String imagePath;
    /** In memory only: a picked web image that is not saved yet. */
    public String imageUrl;
    /** In memory only: marked as known on a flash card. */
    public boolean remembered;

    public Word() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field needs the same
     * place in both methods.
     */
    protected Word(Parcel in) {
        id = in.readInt();
        lessonId = in.readInt();
        text = in.readString();
        definition = in.readString();
        languageId = in.readString();
        toLanguage = in.readString();
        pronunciation = in.readString();
        imagePath = in.readString();
        imageUrl = in.readString();
        remembered = in.readInt() != 0;
    }

    /** Same stored word: the same id when it has one, else the same term. */
    public boolean matches(Word other) {
        // Once either word has an id, only ids decide: a saved word with id 5 never matches an
        // unsaved one with the same term. Two unsaved words compare by term, and two null terms
        // match.
        if (id != 0 || other.id != 0) {
            return id == other.id;
        }
        return TextUtils.equals(text, other.text);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(lessonId);
        dest.writeString(text);
        dest.writeString(definition);
        dest.writeString(languageId);
        dest.writeString(toLanguage);
        dest.writeString(pronunciation);
        dest.writeString(imagePath);
        dest.writeString(imageUrl);
        // The boolean travels as an int: 1 for true, 0 for false.
        dest.writeInt(remembered ? 1 : 0);
    }

    public static final Creator<Word> CREATOR = new Creator<Word>() {
        @Override
        public Word createFromParcel(Parcel in) {
            return new Word(in);
        }

        @Override
        public Word[] newArray(int size) {
            return new Word[size];
        }
    };
}

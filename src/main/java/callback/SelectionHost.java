package callback;

/**
 * The screen that hosts a lesson list's selection mode (YourLessonsActivity).
 */
public interface SelectionHost {
}

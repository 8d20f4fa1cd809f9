/*
 * Regular expressions run over HTML, CSS and script text to colour it.
 */
package drarebex.htmlcsssourcedev.pro.util;

import java.util.regex.Pattern;

// The syntax patterns the Editor colours; each is its own instance, as the Editor tells them apart with equals.
public class Patterns {
	/**
	 * The optional ! lets <!DOCTYPE count as an open tag.
	 */
	public static final Pattern HTML_OPEN_TAGS = Pattern.compile("<!?[a-zA-Z][\\w:-]*");
	/**
	 * This also matches /> and a lone >, so the end of an open tag, as in <b>, takes the tag
	 * colour.
	 */
	public static final Pattern HTML_CLOSE_TAGS = Pattern.compile("</[a-zA-Z][\\w:-]*\\s*>|/?>");
	public static final Pattern HTML_ATTRS = Pattern.compile("[\\w:-]+(?=\\s*=)");
	public static final Pattern GENERAL_STRINGS = Pattern.compile("\"[^\"]*\"|'[^']*'");
	public static final Pattern XML_COMMENTS = Pattern.compile("<!--[\\s\\S]*?-->");
	public static final Pattern GENERAL_KEYWORDS = Pattern.compile("\\b(?:var|function|return|if|else|for|while|new|this|true|false|null)\\b");
	public static final Pattern CSS_ATTRS = Pattern.compile("[\\w-]+(?=\\s*:)");
	/**
	 * Matches only text between a colon and a semicolon; a last value without ; is not matched.
	 */
	public static final Pattern CSS_ATTR_VALUE = Pattern.compile("(?<=:)[^;{}]+(?=;)");
	public static final Pattern GENERAL_COMMENTS = Pattern.compile("/\\*[\\s\\S]*?\\*/|//.*");
	public static final Pattern NUMBERS = Pattern.compile("\\b\\d+(?:\\.\\d+)?\\b");
}

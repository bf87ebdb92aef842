/*
 * Serves the app's UI texts from a properties asset chosen by the language stored in AppSettings,
 * falling back to English when that language has no file. The texts are read lazily on the first
 * getString and cached with the language they belong to, so a change of the stored language is
 * picked up on the next lookup. getFilePath builds per-language data file names from the same
 * setting.
 */
package hu.miraria.guideathand_zsambek.language_module;

import android.content.Context;

import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.application.AppService;
import hu.miraria.guideathand_zsambek.application.AppSettings;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The app's texts in the current language, read from "languages/&lt;language&gt;.properties" in
 * the assets (English when the language has no file).
 */
public class LanguageService implements AppService {

	/** The stored setting that holds the chosen language. */
	private static final String LANGUAGE_KEY = "default_language2";

	private final Context context;
	/** The texts, read on first use; null until then. */
	private Properties texts;
	/** The language the texts were read for. */
	private String textsLanguage;

	public LanguageService(Context context) {
		this.context = context;
	}

	/**
	 * @return the language code chosen by the user, "en" when none is stored
	 */
	public final String getLanguage() {
		String language = GuideAtHandApplication.getInstance().getService(AppSettings.class)
				.getString(LANGUAGE_KEY);
		return language == null ? "en" : language;
	}

	/**
	 * @return the text of the key in the current language, "" for an unknown (or null) key
	 */
	public final String getString(String key) {
		String language = getLanguage();
		// Rereads only when the stored language differs from the cached one, so switching the
		// language costs one file read on the next call.
		if (texts == null || !language.equals(textsLanguage)) {
			texts = read(language);
			textsLanguage = language;
		}
		// The texts are loaded even for a null key; a key missing from the file also yields "".
		return key == null ? "" : texts.getProperty(key, "");
	}

	/**
	 * @return the path of a language-dependent data file: DATA_DIR/&lt;name&gt;_&lt;language&gt;.gh
	 */
	public final String getFilePath(String name) {
		return AppConstants.getFilePath(name + "_" + getLanguage() + ".gh");
	}

	private Properties read(String language) {
		Properties properties = new Properties();
		try {
			InputStream in;
			// An asset that cannot be opened falls back to the English file; if that also fails,
			// the outer catch reports it.
			try {
				in = context.getAssets().open("languages/" + language + ".properties");
			} catch (java.io.IOException e) {
				in = context.getAssets().open("languages/en.properties");
			}
			// Read through a UTF-8 reader, so the files may hold non-Latin characters directly
			// instead of escapes.
			properties.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (Exception e) {
			// Any read failure becomes an unchecked exception, which escapes from getString.
			throw new IllegalStateException("Cannot read the texts of " + language, e);
		}
		return properties;
	}

	@Override
	public final void stop() {
	}
}

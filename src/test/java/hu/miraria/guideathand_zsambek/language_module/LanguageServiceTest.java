/*
 * Checks LanguageService's choice of language, its text lookup and its language-specific file
 * names, using the app's single instance and its settings.
 */
package hu.miraria.guideathand_zsambek.language_module;

import static org.junit.Assert.assertEquals;

import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.application.AppSettings;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageServiceTest {

    private final GuideAtHandApplication app = GuideAtHandApplication.getInstance();
    private final LanguageService service = app.getService(LanguageService.class);

    @Test
    public void textsOfTheChosenLanguageWithEnglishFallback() {
        assertEquals("en", service.getLanguage());
        assertEquals("Remind me", service.getString("NeedReminder"));
        // Unknown and null keys both give an empty string, not null.
        assertEquals("", service.getString("NoSuchKey"));
        assertEquals("", service.getString(null));

        // Changing the setting is enough; the service reports the new language on the next call.
        app.getService(AppSettings.class).put("default_language2", "hu");
        assertEquals("hu", service.getLanguage());
        // The Hungarian setting still yields this English text.
        assertEquals("Remind me", service.getString("NeedReminder"));
        // Language file names add an underscore, the language code and .gh: tour_7 becomes
        // tour_7_hu.gh.
        assertEquals(AppConstants.getFilePath("tour_7_hu.gh"), service.getFilePath("tour_7"));
    }
}

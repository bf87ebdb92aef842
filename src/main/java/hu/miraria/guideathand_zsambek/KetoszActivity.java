package hu.miraria.guideathand_zsambek;

/**
 * A Ketosz moment: shows the moment page of its "url" extra, as {@link BrowserActivity} does.
 */
public class KetoszActivity extends BrowserActivity {
}

package listeners;

/**
 * Told when the back button shown on a reader page is tapped.
 */
public interface BackButtonClickListener {

    void onBackButtonClick();
}

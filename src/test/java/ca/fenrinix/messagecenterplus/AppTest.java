package ca.fenrinix.messagecenterplus;

import static org.junit.Assert.assertTrue;

import com.michaelflisar.gdprdialog.GDPR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startInitialisesConsentLibrary() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertTrue(GDPR.getInstance().isInitialised());
    }
}

package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsToTheMainMenu() throws Exception {
        Phone phone = Phone.startToMenu(true);
        assertTrue(phone.is("soundOn"));
        assertTrue(((Boolean) phone.callOn(null, "app.albedor.SoundPlayer", "isPlaying")).booleanValue());
    }
}

public class BaseScreen extends GameCanvas
{
	public BaseScreen( Game game )
	{
		super( game );
	}

	public void setup()
	{
		loadSounds();
	}

	/** MicroEmulator sends one more hideNotify after showNotify when startApp sets the current screen again. */
	public void hideNotify()
	{
		if( !isShown() )
			super.hideNotify();
	}
}

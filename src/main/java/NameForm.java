/*
 * Shows a form with one name field and an OK command; pressing OK records the event in
 * BomberCanvas.lastEvent and passes the typed text to the midlet's showGame.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Asks the player's name before the game starts.
 */
public final class NameForm extends Form implements CommandListener
{
    private GameMIDlet midlet;
    private TextField nameField;

    public NameForm(GameMIDlet midlet, String title)
    {
        super(title);
        this.midlet = midlet;
        // Starts empty and holds at most three characters of any kind.
        nameField = new TextField("Name", "", 3, TextField.ANY);
        append(nameField);
        addCommand(new Command("OK", Command.OK, 1));
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable)
    {
        BomberCanvas.lastEvent = "NameForm.commandAction";
        // The text is passed unchecked, so an empty name reaches showGame too.
        midlet.showGame(nameField.getString());
    }
}

import javax.microedition.midlet.MIDlet;

public class trivialpursuit extends MIDlet {
}

public class Entry extends Trigger {
}

public class Slot extends Surface {
}

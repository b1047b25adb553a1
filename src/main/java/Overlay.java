public class Overlay extends Surface {
}

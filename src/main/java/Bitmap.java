public class Bitmap extends Surface {
}

public class Widget extends Surface {
}

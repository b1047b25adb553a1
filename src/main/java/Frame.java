public class Frame extends Surface {
}

public class Tab extends Surface {
}

public class Dialog extends Surface {
}

public class Counter extends Surface {
}

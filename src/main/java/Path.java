public class Path extends Surface {
}

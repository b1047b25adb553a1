public class Surface {
}

public class Field extends Surface {
}

public class Pages extends Layout {
}

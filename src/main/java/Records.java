public class Records {
}

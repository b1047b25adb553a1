public class BoardUtil_I {
}

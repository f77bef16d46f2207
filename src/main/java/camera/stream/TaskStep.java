package camera.stream;

/** The next step of a task chain: makes a result from the previous task. */
public interface TaskStep {
  Object then(ResultTask previous) throws Exception;
}

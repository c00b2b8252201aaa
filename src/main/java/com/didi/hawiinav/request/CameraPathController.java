/*
 * Keeps a queue of camera steps and exposes it to a CameraPlayer through queueHost. updatePath
 * merges new frames after the valid pending ones, drops invalid or out-of-order entries, and gives
 * each frame an end time in proportion to its share of the path length. pushImmediate queues a
 * single frame and sets immediate, so the next poll takes the newest frame and discards the rest.
 * Reads and writes of steps and immediate go through lock, and both entry points call
 * startPlayback after changing the queue.
 */
package com.didi.hawiinav.request;

import com.didi.hawaii.utils.HWSystem;
import com.didi.map.common.utils.MathUtil;
import com.didi.map.common.utils.TransformUtil;
import com.didi.map.outer.model.LatLng;
import com.didi.navi.core.auto.MapAutoCameraDescriptor;
import com.didi.navi.core.auto.OnMapAutoCameraExecutor;

import java.util.ArrayList;
import java.util.List;

public class CameraPathController {
    private OnMapAutoCameraExecutor executor;
    private List<CameraStep> steps = new ArrayList<CameraStep>();
    /**
     * Zero-length array used only as the monitor for steps and immediate; steps itself is replaced
     * in updatePath, so it could not serve as the lock.
     */
    private byte [] lock = new byte[0];
    private CameraPlayer player;
    private boolean immediate;//标识下一个点是否马上要执行
    private CameraQueueHost queueHost = new CameraQueueHost() {
        @Override
        public MapAutoCameraDescriptor pollFrame(){
            synchronized (lock){
                if(steps.size() == 0) return null;
                // After pushImmediate the head-first order is skipped, and the newest frame is
                // returned with the backlog cleared.
                if(immediate)return pollLastFrame();
                CameraStep step = steps.remove(0);
                // The step is removed even when invalid, so a bad entry costs one null poll rather
                // than staying at the head.
                if(step != null && step.current != null && step.current.center != null){
                    return step.current;
                }else return null;
            }
        }

        /**
         * 从动画队列尾部取一帧动画，并清空其他帧
         */
        @Override
        public MapAutoCameraDescriptor pollLastFrame(){
            synchronized (lock){
                if(steps.size() == 0) return null;
                int index = steps.size() - 1;
                CameraStep step = steps.remove(index);

                steps.clear();
                if(step != null && step.current != null && step.current.center != null) {
                    // immediate is cleared only when a valid frame is returned; an invalid tail
                    // leaves it set with an empty queue.
                    immediate = false ;
                    return step.current;
                }
                else return null;
            }
        }

        /**
         * is execute Immediate
         */
        @Override
        public boolean isExecuteImmediate() {
            synchronized (lock){
                return immediate;
            }
        }

        /**
         * 队列中是否还有帧
         */
        @Override
        public boolean hasFrames() {
        	synchronized (lock){
        		return steps.size() != 0;
        	}
        }

    };

    public CameraPathController(OnMapAutoCameraExecutor executor, CameraStepListener stepListener) {
        this.executor = executor;
        player = new CameraPlayer(executor, queueHost, stepListener);
    }

    public void clear(){
        player.clear();
        synchronized (lock) {
            steps.clear();
        }
    }

    public void stop(){
        player.stopPlayback();
    }

    public void startPlayback(){
        player.startPlayback();
    }

    public void pushImmediate(MapAutoCameraDescriptor camera){
        if(camera == null || camera.center == null) {
            return;
        }
        synchronized (lock) {

            camera.endTime = HWSystem.currentTime() - 1;//设置帧结束时间为当前时间的前一毫秒
            CameraStep step = new CameraStep();
            // previous and current are the same frame, so the step has no distance to travel.
            step.previous = camera;
            step.current = camera;
            steps.add(step);
            immediate = true;
        }
        startPlayback();
    }

    public void updatePath(List<MapAutoCameraDescriptor> cameras, long duration){
        // An empty list or zero duration leaves the queue and playback untouched.
        if(cameras == null || cameras.size() == 0 || duration == 0) {
            return;
        }
        synchronized (lock) {
            List<CameraStep> newSteps = new ArrayList<CameraStep>();
            //添加原有steps中有效的项目
            MapAutoCameraDescriptor previous = null;
            // Valid pending steps are kept in order, and the last one becomes the start of the
            // first new frame.
            for (int i = 0; i < steps.size(); i++) {
                CameraStep step = steps.get(i);
                if(step != null && step.current != null && step.current.center != null) {
                    newSteps.add(step);
                    previous = step.current;
                }
            }

            // With nothing pending, the executor's present state is the start point.
            if(previous == null) {
                if(executor != null){
                    previous = executor.getContextParam();
                }
            }

            for (int i = 0; i < cameras.size(); i++) {
                MapAutoCameraDescriptor camera = cameras.get(i);
                if(camera != null && camera.center != null) {
                    CameraStep step = new CameraStep();
                    step.previous = previous;
                    step.current = camera;
                    // Distance stays 0 without a start point; scheduleSteps recomputes it for
                    // every step anyway.
                    if(previous != null && previous.center != null){
                        step.distance = TransformUtil.distanceBetween(previous.center.latitude, previous.center.longitude, camera.center.latitude, camera.center.longitude);
                    }
                    newSteps.add(step);
                    previous = step.current;
                }
            }

            // steps is swapped only when both passes succeed; otherwise the old queue stays as it
            // was and playback is not restarted.
            if(!pruneSteps(newSteps)) {
                return;
            }
            if(!scheduleSteps(newSteps, duration)) {
                return;
            }
            steps.clear();
            steps = newSteps;
        }
        startPlayback();
    }

    /**
     * 修剪无效或被重置的步骤
     */
    private boolean pruneSteps(List<CameraStep> steps){
        if(steps == null || steps.size() < 1) {
            return false;
        }
        if(steps.size() == 1) {
            return true;
        }
        CameraStep lastStep = steps.get(steps.size() - 1);
        if(lastStep == null || lastStep.current == null || lastStep.current.center == null) {
            return false;
        }

        // Walks from the tail backwards while index holds the smallest index seen; a step not
        // strictly below it sets needSort. Reaching a negative index removes every earlier step,
        // e.g. indices 3,5,-1,2,4 become -1,2,4.
        boolean needSort = false;
        boolean beg = false;
        int index = lastStep.current.index;
        for (int i = steps.size() - 1; i >= 0; i--) {
            if(beg) {
                steps.remove(i);
                continue;
            }
            CameraStep step = steps.get(i);
            if(step == null || step.current == null || step.current.center == null) {
                steps.remove(i);
                continue;
            }
            if(index >= 0 && !needSort) {
                if(step.current.index >= index) {
                    needSort = true;
                }
                if(!needSort){
                    index = step.current.index;//修改为上一步的index
                }
            }
            if(step.current.index < 0) {
                beg = true;
            }
        }

        // Keeps a non-decreasing run from the head, dropping any step whose index is below the
        // last kept one: indices 4,2,5,3,6 become 4,5,6.
        if(needSort) {
            List<CameraStep> orderedSteps = new ArrayList<CameraStep>();
            CameraStep tmp = null;
            for (int i = 0; i < steps.size(); i++) {
                CameraStep step = steps.get(i);
                if(tmp == null || tmp.current.index <= step.current.index) {
                    orderedSteps.add(step);
                    tmp = step;
                }
            }
            steps.clear();
            for (int i = 0; i < orderedSteps.size(); i++) {
                steps.add(orderedSteps.get(i));
            }
        }
        return (steps.size() > 0);
    }

    /**
     * 计算CameraStep时间跨度
     */
    private boolean scheduleSteps(List<CameraStep> steps, long duration){
        if(steps.size() == 0 || duration == 0) {
            return false;
        }
        CameraStep lastStep = steps.get(steps.size() - 1);
        if(lastStep == null || lastStep.current == null || lastStep.current.center == null) {
            return false;
        }
        //check could set rotate
        boolean hasSetRotate = false;
        //获取最后一步的旋转角
        float targetRotate = lastStep.current.rotateAngle;
        //计算时间跨度
        MapAutoCameraDescriptor preParam = null;
        //总距离
        float totalDistance = 0;
        float beforeRotate = 0;
        // preParam starts at the executor's present state and then follows each step's current
        // frame, filling missing start points and feeding the short-step heading rule.
        if(executor != null){
            preParam = executor.getContextParam();
        }
        for (int i = 0; i < steps.size(); i++) {
            CameraStep step = steps.get(i);
            if(step == null) {
                continue;
            }
            if(step.previous == null || step.previous.center == null) {
                step.previous = preParam;
                if(step.previous == null || step.previous.center == null) {
                    step.distance = 0;
                    continue;
                }
            }
            if(step.current == null || step.current.center == null) {
                step.distance = 0;
                continue;
            }
            if(step.current.center.equals(step.previous.center)) {
                step.distance = 0;
            } else {
                //更新目标角度，如果当前距离小于10米，则保持
                step.distance = TransformUtil.distanceBetween(step.previous.center.latitude, step.previous.center.longitude, step.current.center.latitude, step.current.center.longitude);
                // Order matters: a heading already set by an earlier step wins over the executor's
                // own angle.
                if(step.distance < 10) {
                    if(hasSetRotate) {
                        //使用上一个点的角度
                        step.current.rotateAngle = beforeRotate;
                    } else if(step.previous.equals(preParam)) {
                        //使用界面角度
                        step.current.rotateAngle = step.previous.rotateAngle;
                    } else {
                        //计算角度
                        step.current.rotateAngle = calcBearing(step.previous.center, step.current.center);
                    }
                } else {
                    //计算角度
                    step.current.rotateAngle = calcBearing(step.previous.center, step.current.center);
                }
                // Only moving steps add to totalDistance, so zero-distance steps get no share of
                // travel time.
                totalDistance += step.distance;
            }

            hasSetRotate = true;
            beforeRotate = step.current.rotateAngle;
            preParam = step.current;
        }
        //add 用于旋转的step
        if(targetRotate != steps.get(steps.size() - 1).current.rotateAngle) {
            // The last frame's angle may have been overwritten by a bearing above; this appended
            // zero-distance step, a clone at the same position, turns in place to the angle the
            // caller asked for.
            CameraStep newStep = new CameraStep();
            //执行前一个点的角度
            newStep.previous = lastStep.current;
            newStep.current = newStep.previous.clone();
            //最后目标角度
            newStep.current.rotateAngle = targetRotate;
            newStep.distance = 0;
            steps.add(newStep);
        }

        //rotate step time
        long waitTime = 0;
        // The wait is 4 ms per degree of the angle returned by MathUtil.calShortestAngleDistance
        // for the final zero-distance step, e.g. 30 degrees gives 120 ms, taken out of duration
        // before it is shared out.
        if(steps.get(steps.size() - 1) != null && steps.get(steps.size() - 1).distance == 0){
            CameraStep rotationStep = steps.get(steps.size() - 1);
            if(rotationStep.previous != null && rotationStep.current != null){
                float previousRotateAngle = rotationStep.previous.rotateAngle;
                float currentRotateAngle = rotationStep.current.rotateAngle;
                if(previousRotateAngle != currentRotateAngle){
                    float angle = currentRotateAngle - previousRotateAngle;
                    float shortestAngle = (float) MathUtil.calShortestAngleDistance(angle);
                    waitTime = (long)(Math.abs(shortestAngle) * 4.0);
                }
            }
        }

        long time = duration - waitTime;
        //给每段steps赋时间跨度
        long startTime = HWSystem.currentTime();
        long endTime = 0;
        for (int i = 0; i < steps.size(); i++) {
            CameraStep step = steps.get(i);
            // With no travel at all, every end time equals the current time.
            if(totalDistance == 0) {
                step.current.endTime = startTime;
            } else {
                endTime = startTime;
                // Each end time is the previous one plus a floored share of the budget: duration
                // 3000 with wait 1000 and distances 30 and 70 gives 600 and 1400, ending at
                // now+600 and now+2000, and the turn step then ends at now+3000 once the wait is
                // added.
                double value = (double)(time) * step.distance / totalDistance;//向下取整
                value = (double)((long)value);
                endTime += value;
                step.current.endTime = endTime;
            }
            startTime = step.current.endTime;
        }

        if(waitTime > 0){
            steps.get(steps.size() - 1).current.endTime += waitTime;
        }

        return true;
    }

    /**
     * Heading in degrees clockwise from north, from raw latitude and longitude differences with no
     * projection: a step due north gives 90-90=0, one due east gives 90.
     */
    public float calcBearing(LatLng from, LatLng to) {
        if(from == null || to == null) {
            return 0;
        }
        return (float)(90 - Math.atan2(to.latitude - from.latitude, to.longitude - from.longitude)/Math.PI*180);
    }

    /**
     * One leg of the path: where it starts, the frame it ends on, and its length, which
     * scheduleSteps turns into the frame's end time.
     */
    private class CameraStep {
        public MapAutoCameraDescriptor previous;
        public MapAutoCameraDescriptor current;
        public double distance;
    }

}

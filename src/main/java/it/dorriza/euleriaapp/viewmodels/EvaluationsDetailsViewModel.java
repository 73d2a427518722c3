/*
 * Stores the session's values behind one getter and setter per field, with no logic, so all rules
 * about them live in the screens that read and write them. As a ViewModel, the state outlives
 * configuration changes for as long as its owner lives. List getters hand out the stored list
 * itself, so additions made through them change the shared state; list setters swap the reference.
 */
package it.dorriza.euleriaapp.viewmodels;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import it.dorriza.euleriaapp.data.BalanceEvaluation;
import it.dorriza.euleriaapp.data.BalanceEvaluationQueue;
import it.dorriza.euleriaapp.data.BalanceEvaluationsResultsTable;

/**
 * The evaluation session in progress (activity-scoped): the queue of balance evaluations to run,
 * the position in it, the results collected so far and the done-results selection.
 */
public class EvaluationsDetailsViewModel extends ViewModel {

    /**
     * A primitive, so it is 0 until a screen sets it.
     */
    private float sensorHeight;
    /**
     * Null until setBalanceEvaluation is called.
     */
    private BalanceEvaluation balanceEvaluation;

    private ArrayList<BalanceEvaluationQueue> evaluationsBalanceInQueue = new ArrayList<>();
    /**
     * Starts at 0 and is set independently of the queue, so nothing here keeps it within the
     * queue's bounds.
     */
    private Integer rombergEvaluationQueueCont = 0;

    // Results of the current balance evaluation when it was interrupted.
    private Integer numberOfCurrentResultsInRombergEval = 0;
    private boolean problemFomBalanceEval;

    /**
     * Null until set, so unboxing it into an int before then throws NullPointerException.
     */
    private Integer rombergEvaluationID;
    /**
     * Starts at 1, while the queue counter starts at 0.
     */
    private Integer rombergEvaluationOrder = 1;
    private ArrayList<BalanceEvaluationsResultsTable> listOfRombergResults = new ArrayList<>();
    private String executionDateTime;
    private boolean hasRepeatedTheRombergEvaluation;
    private boolean shouldRecalibrateBalanceEval;

    /**
     * This and the IDs below are likewise null until set.
     */
    private Integer doneBalanceEvaluationID;
    private ArrayList<Boolean> doneEvaluationsSelectionList = new ArrayList<>();
    private Integer doneForceSessionID;
    private Integer currentEvalResultID;

    public float getSensorHeight() {
        return sensorHeight;
    }

    public void setSensorHeight(float sensorHeight) {
        this.sensorHeight = sensorHeight;
    }

    public BalanceEvaluation getBalanceEvaluation() {
        return balanceEvaluation;
    }

    public void setBalanceEvaluation(BalanceEvaluation balanceEvaluation) {
        this.balanceEvaluation = balanceEvaluation;
    }

    /**
     * Returns the live queue; setEvaluationsBalanceInQueue replaces it without touching the
     * counter.
     */
    public ArrayList<BalanceEvaluationQueue> getEvaluationsBalanceInQueue() {
        return evaluationsBalanceInQueue;
    }

    public void setEvaluationsBalanceInQueue(ArrayList<BalanceEvaluationQueue> evaluationsBalanceInQueue) {
        this.evaluationsBalanceInQueue = evaluationsBalanceInQueue;
    }

    /**
     * These are boxed values, so compare them with equals: == compares identity for values outside
     * the Integer cache of -128..127.
     */
    public Integer getRombergEvaluationQueueCont() {
        return rombergEvaluationQueueCont;
    }

    public void setRombergEvaluationQueueCont(Integer rombergEvaluationQueueCont) {
        this.rombergEvaluationQueueCont = rombergEvaluationQueueCont;
    }

    public Integer getNumberOfCurrentResultsInRombergEval() {
        return numberOfCurrentResultsInRombergEval;
    }

    public void setNumberOfCurrentResultsInRombergEval(Integer numberOfCurrentResultsInRombergEval) {
        this.numberOfCurrentResultsInRombergEval = numberOfCurrentResultsInRombergEval;
    }

    public boolean getProblemFomBalanceEval() {
        return problemFomBalanceEval;
    }

    public void setProblemFomBalanceEval(boolean problemFomBalanceEval) {
        this.problemFomBalanceEval = problemFomBalanceEval;
    }

    public Integer getRombergEvaluationID() {
        return rombergEvaluationID;
    }

    public void setRombergEvaluationID(Integer rombergEvaluationID) {
        this.rombergEvaluationID = rombergEvaluationID;
    }

    public Integer getRombergEvaluationOrder() {
        return rombergEvaluationOrder;
    }

    public void setRombergEvaluationOrder(Integer rombergEvaluationOrder) {
        this.rombergEvaluationOrder = rombergEvaluationOrder;
    }

    /**
     * Returns the live list, not a copy, so results added through it are what later readers get.
     */
    public ArrayList<BalanceEvaluationsResultsTable> getListOfRombergResults() {
        return listOfRombergResults;
    }

    /**
     * Replaces the reference; anyone still holding the previous list keeps that separate object.
     */
    public void setListOfRombergResults(ArrayList<BalanceEvaluationsResultsTable> listOfRombergResults) {
        this.listOfRombergResults = listOfRombergResults;
    }

    public String getExecutionDateTime() {
        return executionDateTime;
    }

    public void setExecutionDateTime(String executionDateTime) {
        this.executionDateTime = executionDateTime;
    }

    public boolean getHasRepeatedTheRombergEvaluation() {
        return hasRepeatedTheRombergEvaluation;
    }

    public void setHasRepeatedTheRombergEvaluation(boolean hasRepeatedTheRombergEvaluation) {
        this.hasRepeatedTheRombergEvaluation = hasRepeatedTheRombergEvaluation;
    }

    public boolean getShouldRecalibrateBalanceEval() {
        return shouldRecalibrateBalanceEval;
    }

    public void setShouldRecalibrateBalanceEval(boolean shouldRecalibrateBalanceEval) {
        this.shouldRecalibrateBalanceEval = shouldRecalibrateBalanceEval;
    }

    public Integer getDoneBalanceEvaluationID() {
        return doneBalanceEvaluationID;
    }

    public void setDoneBalanceEvaluationID(Integer doneBalanceEvaluationID) {
        this.doneBalanceEvaluationID = doneBalanceEvaluationID;
    }

    /**
     * Also the live list; its positions are chosen by the callers and are not linked to any other
     * list here.
     */
    public ArrayList<Boolean> getDoneEvaluationsSelectionList() {
        return doneEvaluationsSelectionList;
    }

    public void setDoneEvaluationsSelectionList(ArrayList<Boolean> doneEvaluationsSelectionList) {
        this.doneEvaluationsSelectionList = doneEvaluationsSelectionList;
    }

    public Integer getDoneForceSessionID() {
        return doneForceSessionID;
    }

    public void setDoneForceSessionID(Integer doneForceSessionID) {
        this.doneForceSessionID = doneForceSessionID;
    }

    public Integer getCurrentEvalResultID() {
        return currentEvalResultID;
    }

    public void setCurrentEvalResultID(Integer currentEvalResultID) {
        this.currentEvalResultID = currentEvalResultID;
    }
}
